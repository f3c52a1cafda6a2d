package com.evvelio.ime.phobos.liveupdate;

import java.io.IOException;
import java.io.InputStream;

/** SKELETON: to be completed. */
public class ZipDecryptInputStream extends InputStream {
	private final InputStream mIn;

	public ZipDecryptInputStream(InputStream in, String password) {
		mIn = in;
	}

	@Override
	public int read() throws IOException {
		return mIn.read();
	}
}
