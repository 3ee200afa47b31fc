package com.android.ui.contact;

import java.io.Serializable;

/**
 * 用户的基类
 */
public class BaseUser implements Serializable {

	private static final long serialVersionUID = 1L;
}
