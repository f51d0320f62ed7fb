/*
 * Implements loadData with an empty body, so calling it has no effect.
 */
package com.velronia.juhelper.adapter;

public class SignUpAdapter  implements loadData{

	
	@Override
	public void loadData()
	{
		
	}
}
