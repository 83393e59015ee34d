/*
 * Generic completion callback that receives any number of results of one type.
 */
package com.fenrovex.carlease.util;

public interface OnOverListener<Result> {
	public void onOver(Result... results);

}
