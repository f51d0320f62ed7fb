/*
 * Merges a second result object into the first and returns the first, which is changed in place.
 * If either argument is null, the other is returned unchanged.
 */
package com.velronia.juhelper.util;

import com.velronia.juhelper.javabean.ARListIndex;
import com.velronia.juhelper.javabean.LiveOfWork;
import com.velronia.juhelper.javabean.PublicData;

/**
 * 对象合并工具类
 * 
 */
public class ObjectAdd {
	public static LiveOfWork add(LiveOfWork l1, LiveOfWork l2) {
		if (l1 == null && l2 == null) {
			return null;
		} else if (l1 == null) {
			return l2;
		} else if (l2 != null) {
			// Records how many ids l2 brought, then l2's error code and message replace l1's. Each
			// field array is combined by ArrayHelper.ArrayAdd with l1's array first.
			PublicData.listviewLoadCount = l2.getId().length;
			l1.setErrorCode(l2.getErrorCode());
			l1.setErrorMessage(l2.getErrorMessage());
			l1.setId(ArrayHelper.ArrayAdd(l1.getId(), l2.getId()));
			l1.setMoney(ArrayHelper.ArrayAdd(l1.getMoney(), l2.getMoney()));
			l1
					.setPubtime(ArrayHelper
							.ArrayAdd(l1.getPubtime(), l2.getPubtime()));
			l1.setTitle(ArrayHelper.ArrayAdd(l1.getTitle(), l2.getTitle()));
			l1.setType(ArrayHelper.ArrayAdd(l1.getType(), l2.getType()));
		}
		return l1;
	}

	public static ARListIndex add(ARListIndex l1, ARListIndex l2) {
		if (l1 == null && l2 == null) {
			return null;
		} else if (l1 == null) {
			return l2;
		} else if (l2 != null) {
			// The items of l2 are added to the end of l1's list in their original order.
			for (int i = 0; i < l2.getARListIndex().size(); i++) {
				l1.getARListIndex().add(l2.getARListIndex().get(i));
			}
		}
		return l1;
	}
}
