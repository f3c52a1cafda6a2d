/*
 * Turns an encrypted zip stream into the same archive unencrypted, one piece at a time. read hands
 * out mOut and calls fill whenever it runs out. fill checks mPassThrough, mInData and mDescriptor
 * in that order, and otherwise parses a new local header. Every raw byte comes through readRaw,
 * which drains mPushback before the underlying stream. mKeys is reset per entry and advanced by
 * each decrypted byte, so the encryption header and the data must each be decrypted once, in
 * stream order.
 */
package com.evvelio.ime.phobos.liveupdate;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipException;

/**
 * Reads a zip archive whose entries carry the zip format's traditional password encryption
 * (general purpose flag bit 0) and yields the same archive unencrypted, for
 * java.util.zip.ZipInputStream. Per local file header the bit is cleared and the 12-byte
 * encryption header is taken off the compressed size; the entry data is decrypted with keys set
 * up from the password; a data descriptor (flag bit 3) gets its compressed size fixed too. The
 * end of a deflated bit-3 entry is found by inflating its data. A stored bit-3 entry, which
 * ZipInputStream does not take, is read by the sizes in its local header and loses the bit and
 * its descriptor. Everything from the central directory on is passed through as it is.
 */
public class ZipDecryptInputStream extends InputStream {
	private static final int LOCAL_HEADER = 0x04034b50;
	private static final int DATA_DESCRIPTOR = 0x08074b50;
	private static final int[] CRC_TABLE = new int[256];

	static {
		// Builds the byte table of the reflected CRC-32 with polynomial 0xedb88320, which crc32
		// steps through for the key schedule.
		for (int n = 0; n < 256; n++) {
			int c = n;
			for (int k = 0; k < 8; k++) {
				c = (c & 1) != 0 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
			}
			CRC_TABLE[n] = c;
		}
	}

	private final InputStream mIn;
	private final byte[] mPassword;
	private final int[] mKeys = new int[3];
	/** Bytes read ahead of the entry data that belong to what follows it. */
	private byte[] mPushback = new byte[0];
	private byte[] mOut = new byte[0];
	private int mOutPos = 0;
	/** Encrypted data still to come of a sized entry, or -1 when the inflater finds the end. */
	private long mRemaining = 0;
	private boolean mInData = false;
	private boolean mEncrypted = false;
	private boolean mDescriptor = false;
	private boolean mDropDescriptor = false;
	private boolean mPassThrough = false;
	private Inflater mInflater = null;

	public ZipDecryptInputStream(InputStream in, String password) {
		mIn = in;
		mPassword = password.getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		return read(b, 0, 1) == -1 ? -1 : b[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0) {
			return 0;
		}
		// This is a loop because fill can return true with an empty piece, such as a dropped
		// descriptor or a zero-length entry.
		while (mOutPos == mOut.length) {
			if (!fill()) {
				return -1;
			}
		}
		int n = Math.min(len, mOut.length - mOutPos);
		System.arraycopy(mOut, mOutPos, b, off, n);
		mOutPos += n;
		return n;
	}

	@Override
	public void close() throws IOException {
		if (mInflater != null) {
			mInflater.end();
		}
		mIn.close();
	}

	/** Makes the next piece of output; false at the end of the input. */
	private boolean fill() throws IOException {
		byte[] buffer = new byte[8192];
		mOutPos = 0;
		if (mPassThrough) {
			int n = readRaw(buffer, buffer.length);
			mOut = n <= 0 ? new byte[0] : Arrays.copyOf(buffer, n);
			return n > 0;
		}
		if (mInData) {
			fillData(buffer);
			return true;
		}
		if (mDescriptor) {
			mDescriptor = false;
			// Twelve bytes hold the CRC and both sizes, with four more if the record begins with
			// the optional signature. size is then the offset of the compressed size: 12 - 8 = 4
			// without the signature, 16 - 8 = 8 with it.
			byte[] descriptor = readFully(12);
			if (get32(descriptor, 0) == DATA_DESCRIPTOR) {
				descriptor = concat(descriptor, readFully(4));
			}
			int size = descriptor.length - 8;
			if (mEncrypted) {
				put32(descriptor, size, get32(descriptor, size) - 12);
			}
			mOut = mDropDescriptor ? new byte[0] : descriptor;
			return true;
		}
		byte[] signature = readUpTo(4);
		if (signature.length < 4 || get32(signature, 0) != LOCAL_HEADER) {
			// the central directory or the end of the archive
			mPassThrough = true;
			mOut = signature;
			// With nothing left, the recursive fill takes the pass-through branch, gets -1 from
			// readRaw and returns false.
			return signature.length > 0 || fill();
		}
		// The fixed 30-byte local header has flags at 6, method at 8, compressed size at 18, and
		// name and extra lengths at 26 and 28.
		byte[] header = concat(signature, readFully(26));
		int flags = get16(header, 6);
		header = concat(header, readFully(get16(header, 26) + get16(header, 28)));
		mEncrypted = (flags & 1) != 0;
		mDescriptor = (flags & 8) != 0;
		long compressedSize = get32(header, 18) & 0xffffffffL;
		// a stored entry has no end mark: its sizes must be in this header, and the descriptor goes
		mDropDescriptor = mEncrypted && mDescriptor && get16(header, 8) == 0 && compressedSize > 0;
		if (mEncrypted) {
			// ~9 clears bits 0 and 3 and ~1 clears only bit 0, so flags 0x09 become 0x00 for a
			// dropped descriptor and 0x08 otherwise.
			put16(header, 6, flags & (mDropDescriptor ? ~9 : ~1));
			// Only a header holding the real size is changed, for example 112 becoming 100; with a
			// kept descriptor the size is fixed there instead.
			if (!mDescriptor || mDropDescriptor) {
				compressedSize -= 12;
				put32(header, 18, (int) compressedSize);
			}
			initKeys();
			byte[] encryptionHeader = readFully(12);
			// The 12 header bytes are decrypted only to advance the keys; they are not passed on.
			for (int i = 0; i < 12; i++) {
				decrypt(encryptionHeader, i);
			}
		}
		mRemaining = mDescriptor && !mDropDescriptor ? -1 : compressedSize;
		if (mRemaining < 0) {
			// nowrap is set because zip entries hold raw deflate data; one Inflater is kept and
			// reset for each entry.
			mInflater = mInflater == null ? new Inflater(true) : mInflater;
			mInflater.reset();
		}
		mInData = true;
		mOut = header;
		return true;
	}

	/** Passes on the next piece of entry data, decrypted. */
	private void fillData(byte[] buffer) throws IOException {
		int want = mRemaining < 0 ? buffer.length : (int) Math.min(buffer.length, mRemaining);
		int n = want == 0 ? 0 : readRaw(buffer, want);
		if (n < 0) {
			throw new ZipException("unexpected end of zip entry data");
		}
		byte[] data = Arrays.copyOf(buffer, n);
		// A copy is decrypted, so buffer still holds the raw bytes that may have to be pushed
		// back.
		if (mEncrypted) {
			for (int i = 0; i < n; i++) {
				decrypt(data, i);
			}
		}
		if (mRemaining >= 0) {
			mRemaining -= n;
			mInData = mRemaining > 0;
			mOut = data;
			return;
		}
		mInflater.setInput(data);
		byte[] scratch = new byte[8192];
		try {
			// The inflated output is thrown away; inflating only finds where the deflate stream
			// ends.
			while (!mInflater.finished() && !mInflater.needsInput()) {
				// Without this check, a dictionary request would leave the inflater neither
				// finished nor needing input, and the loop would never end.
				if (mInflater.inflate(scratch) == 0 && mInflater.needsDictionary()) {
					throw new ZipException("zip entry needs a preset dictionary");
				}
			}
		} catch (DataFormatException e) {
			throw new ZipException(e.getMessage());
		}
		if (mInflater.finished()) {
			// the bytes after the deflated data were not encrypted: give them back as read
			int rest = mInflater.getRemaining();
			// These bytes go before what mPushback still holds, since buffer may have come from
			// its front. With n = 8192 and 20 left, bytes 8172 to 8191 go back.
			mPushback = concat(Arrays.copyOfRange(buffer, n - rest, n), mPushback);
			n -= rest;
			mInData = false;
		}
		mOut = Arrays.copyOf(data, n);
	}

	private void initKeys() {
		// These are the fixed starting keys of the traditional zip encryption, followed by one key
		// update per UTF-8 byte of the password.
		mKeys[0] = 0x12345678;
		mKeys[1] = 0x23456789;
		mKeys[2] = 0x34567890;
		for (byte b : mPassword) {
			updateKeys(b);
		}
	}

	private void updateKeys(byte plain) {
		mKeys[0] = crc32(mKeys[0], plain);
		mKeys[1] = (mKeys[1] + (mKeys[0] & 0xff)) * 134775813 + 1;
		mKeys[2] = crc32(mKeys[2], (byte) (mKeys[1] >>> 24));
	}

	private void decrypt(byte[] data, int i) {
		int temp = (mKeys[2] | 2) & 0xffff;
		// The keystream byte comes from mKeys[2], and the keys are then updated with the plain
		// byte, so the xor must happen first.
		data[i] ^= (byte) ((temp * (temp ^ 1)) >>> 8);
		updateKeys(data[i]);
	}

	private static int crc32(int crc, byte b) {
		return (crc >>> 8) ^ CRC_TABLE[(crc ^ b) & 0xff];
	}

	/** Reads up to len bytes, the pushed back ones first; -1 at the end of the input. */
	private int readRaw(byte[] b, int len) throws IOException {
		// This gives at most what mPushback holds, even when more is wanted, so callers that need
		// an exact count must loop as readUpTo does.
		if (mPushback.length > 0) {
			int n = Math.min(len, mPushback.length);
			System.arraycopy(mPushback, 0, b, 0, n);
			mPushback = Arrays.copyOfRange(mPushback, n, mPushback.length);
			return n;
		}
		return mIn.read(b, 0, len);
	}

	private byte[] readUpTo(int len) throws IOException {
		byte[] b = new byte[len];
		int total = 0;
		byte[] piece = new byte[len];
		while (total < len) {
			int n = readRaw(piece, len - total);
			if (n < 0) {
				break;
			}
			System.arraycopy(piece, 0, b, total, n);
			total += n;
		}
		return Arrays.copyOf(b, total);
	}

	private byte[] readFully(int len) throws IOException {
		byte[] b = readUpTo(len);
		if (b.length < len) {
			throw new ZipException("unexpected end of zip file");
		}
		return b;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] c = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	private static int get16(byte[] b, int i) {
		return (b[i] & 0xff) | ((b[i + 1] & 0xff) << 8);
	}

	private static int get32(byte[] b, int i) {
		return get16(b, i) | (get16(b, i + 2) << 16);
	}

	private static void put16(byte[] b, int i, int v) {
		b[i] = (byte) v;
		b[i + 1] = (byte) (v >>> 8);
	}

	private static void put32(byte[] b, int i, int v) {
		put16(b, i, v);
		put16(b, i + 2, v >>> 16);
	}
}
