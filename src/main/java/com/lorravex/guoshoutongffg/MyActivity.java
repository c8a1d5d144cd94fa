/*
 * Base for every screen: onCreate stores the application and the pixel screen size in static
 * fields shared by all screens, keeps the support fragment manager, then sets the layout named by
 * the subclass's ParentViewInject and fills its ChildViewInject fields by reflection. Annotated
 * fields stay null until super.onCreate returns.
 */
package com.lorravex.guoshoutongffg;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;

import com.lorravex.guoshoutongffg.utils.ViewUtil;

import java.lang.reflect.Field;

/**
 * 所有界面的基类：记下应用与屏幕尺寸，按 ViewUtil 注解设置布局并注入控件
 */
public abstract class MyActivity extends FragmentActivity {
	public static MyApplication app;
	public static int screenWidth;
	public static int screenHigh;
	protected FragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHigh = dm.heightPixels;
		mFragmentManager = getSupportFragmentManager();
		injectViews();
	}

	/**
	 * 设置 ParentViewInject 指定的布局，再为每个 ChildViewInject 字段查找控件并赋值，tag 非空时设为控件的 tag
	 */
	private void injectViews() {
		setContentView(getClass().getAnnotation(ViewUtil.ParentViewInject.class).value());
		// Walks from the concrete class up to, but not including, MyActivity, so annotated fields
		// declared in intermediate base classes are filled too.
		for (Class<?> c = getClass(); c != MyActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewUtil.ChildViewInject child = field.getAnnotation(ViewUtil.ChildViewInject.class);
				if (child == null) {
					continue;
				}
				// Looks only in the layout set just above, which is why setContentView has to come
				// first.
				View view = findViewById(child.value());
				field.setAccessible(true);
				try {
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (!"".equals(child.tag())) {
					view.setTag(child.tag());
				}
			}
		}
	}
}
