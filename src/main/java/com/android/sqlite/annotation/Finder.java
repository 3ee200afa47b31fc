package com.android.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * FinderLazyLoader&lt;E&gt;字段: E表中targetColumn等于本行column值的行
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Finder {
	/** 本实体的列 */
	String column();

	/** column声明在父类中(字段总是连同父类一起查找, 仅作说明) */
	boolean isSuperClass() default false;

	/** 目标实体的列 */
	String targetColumn();
}
