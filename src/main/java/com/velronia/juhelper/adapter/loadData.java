/*
 * Declares a single callback for loading data, taking no arguments.
 */
package com.velronia.juhelper.adapter;

interface loadData {
	public void loadData();
}
