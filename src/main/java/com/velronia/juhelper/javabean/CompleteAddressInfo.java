/*
 * Declares a BaseBean subtype that adds no fields or methods of its own.
 */
package com.velronia.juhelper.javabean;

import com.velronia.juhelper.widget.BaseBean;

public class CompleteAddressInfo extends BaseBean {
}
