/*
 * A distinct BaseBean subtype that adds no members of its own.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

public class MyPostJsonDel extends BaseBean {
}
