/*
 * Builds password-protected archives with zip4j and reads them back through ZipDecryptInputStream
 * wrapped in java.util.zip.ZipInputStream, which cannot read encrypted entries itself. The wrapper
 * sits between the raw archive bytes and ZipInputStream, so entry names, order and contents must
 * come out as they were written. The cases are an archive written to a file, one streamed into
 * memory with the sizes after the data, and a wrong password.
 */
package com.evvelio.ime.phobos.liveupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The archives are written by zip4j with its "standard" (traditional PKWARE) encryption. */
public class ZipDecryptInputStreamTest {
	/**
	 * Forty copies of one line: long and repetitive enough for deflate to shrink, unlike the
	 * five-byte TABLE that is stored as is.
	 */
	private static final byte[] TEXT = "(1, 1, 0, 1, 'Main St', 25.03, 121.56)\n".repeat(40)
			.getBytes(StandardCharsets.UTF_8);
	private static final byte[] TABLE = "1,2,3".getBytes(StandardCharsets.UTF_8);

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	/**
	 * Each entry uses the traditional PKWARE encryption with the compression given.
	 */
	private static ZipParameters encrypted(String name, CompressionMethod method) {
		ZipParameters parameters = new ZipParameters();
		parameters.setFileNameInZip(name);
		parameters.setCompressionMethod(method);
		parameters.setEncryptFiles(true);
		parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		return parameters;
	}

	/** A deflated entry with its sizes in the local header and a stored one (both with descriptors). */
	private File encryptedZip() throws IOException {
		File file = new File(mFolder.getRoot(), "update.zip");
		// The password here must match the one the tests pass to ZipDecryptInputStream.
		ZipFile zip = new ZipFile(file, "secret".toCharArray());
		// Entries are added in this order, and the tests read them back in the same order.
		zip.addStream(new ByteArrayInputStream(TEXT), encrypted("stops.txt", CompressionMethod.DEFLATE));
		zip.addStream(new ByteArrayInputStream(TABLE), encrypted("table.csv", CompressionMethod.STORE));
		return file;
	}

	private static void assertEntry(ZipInputStream zip, String name, byte[] data) throws IOException {
		ZipEntry entry = zip.getNextEntry();
		assertEquals(name, entry.getName());
		assertArrayEquals(data, zip.readAllBytes());
	}

	@Test
	public void zipInputStreamReadsTheDecryptedEntries() throws IOException {
		// The decrypting stream goes beneath ZipInputStream, which then sees ordinary zip data.
		try (ZipInputStream zip = new ZipInputStream(
				new ZipDecryptInputStream(new FileInputStream(encryptedZip()), "secret"))) {
			assertEntry(zip, "stops.txt", TEXT);
			assertEntry(zip, "table.csv", TABLE);
			// No entry follows the two that were written.
			assertNull(zip.getNextEntry());
		}
	}

	/** Written as a stream, the deflated entry has no sizes before its data. */
	@Test
	public void findsTheEndOfAStreamedEntry() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Written to a byte stream that cannot seek back, so each entry's sizes come after its
		// data; the reader must find where a.txt ends to reach b.txt.
		try (ZipOutputStream out = new ZipOutputStream(bytes, "secret".toCharArray())) {
			for (String name : new String[] { "a.txt", "b.txt" }) {
				out.putNextEntry(encrypted(name, CompressionMethod.DEFLATE));
				out.write(TEXT);
				out.closeEntry();
			}
		}
		try (ZipInputStream zip = new ZipInputStream(
				new ZipDecryptInputStream(new ByteArrayInputStream(bytes.toByteArray()), "secret"))) {
			assertEntry(zip, "a.txt", TEXT);
			assertEntry(zip, "b.txt", TEXT);
			assertNull(zip.getNextEntry());
		}
	}

	@Test
	public void aWrongPasswordFailsTheEntryCheck() throws IOException {
		// With the wrong key a ZipException from any step passes the test; reading both entries
		// reaches fail.
		try (ZipInputStream zip = new ZipInputStream(
				new ZipDecryptInputStream(new FileInputStream(encryptedZip()), "wrong"))) {
			assertEntry(zip, "stops.txt", TEXT);
			assertEntry(zip, "table.csv", TABLE);
			fail("entries read with the wrong password");
		} catch (ZipException expected) {
		}
	}
}
