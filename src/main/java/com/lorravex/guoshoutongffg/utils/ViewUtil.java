package com.lorravex.guoshoutongffg.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 视图注入注解：MyActivity 按 ParentViewInject 设置布局，按 ChildViewInject 查找并赋值控件
 */
public class ViewUtil {

	/**
	 * 界面布局 id
	 */
	@Target(ElementType.TYPE)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface ParentViewInject {
		int value();
	}

	/**
	 * 控件 id；tag 非空时设为控件的 tag
	 */
	@Target(ElementType.FIELD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface ChildViewInject {
		int value();

		String tag() default "";
	}
}
