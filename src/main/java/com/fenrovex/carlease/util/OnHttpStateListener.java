/*
 * Callback that reports the stage of an HTTP call, given as a Type with an integer code, together
 * with a typed result.
 */
package com.fenrovex.carlease.util;

public interface OnHttpStateListener<Result> {
	 enum Type {
			LOADING(1), SUCCESS(2), START(3), FAILURE(4);
			int value;

			Type(int value) {
				this.value = value;
			}

			public int getValue() {
				return this.value;
			}
		}
	 public void OnHttpState(Type state,Result result);
}
