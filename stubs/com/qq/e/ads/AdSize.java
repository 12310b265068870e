// Stand-in for the GDT ad SDK's banner sizes.
package com.qq.e.ads;

public enum AdSize {
	BANNER(50);

	final int height;

	AdSize(int height) {
		this.height = height;
	}
}
