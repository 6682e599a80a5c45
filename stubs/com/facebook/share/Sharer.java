// Stand-in for Facebook's sharer.
package com.facebook.share;

public interface Sharer {
	class Result {
	}
}
