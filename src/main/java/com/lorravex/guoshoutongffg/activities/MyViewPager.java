/*
 * A ViewPager that takes over a gesture from its children only after a horizontal drag.
 * dispatchTouchEvent records where the finger went down and, on each move, sets temp when the
 * horizontal distance from that point exceeds 60. onInterceptTouchEvent then returns temp. Every
 * other event type resets the flag to false.
 */
package com.lorravex.guoshoutongffg.activities;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager{

	/**
	 * Down-point coordinates, updated only on ACTION_DOWN, so every distance is measured from the
	 * start of the gesture.
	 */
	private float xLast;
	private float yLast;
	boolean temp = false;
	  
	public MyViewPager(Context context, AttributeSet attrs) {  
	        super(context, attrs);  
	}  
	  
	public MyViewPager(Context context) {  
	        super(context);  
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// super is still called, here only for the log; the interception answer is the flag set in
		// dispatchTouchEvent.
		Log.d("vp", "vp---111111111---"+super.onInterceptTouchEvent(ev));
		return isTemp();

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Log.d("vp", "vp---66666666---"+isTemp());
		return super.onTouchEvent(ev

		);
	}

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean temp2 = false;
		
		switch ( ev .getAction())
		{ case MotionEvent .ACTION_DOWN: //手指按下
		xLast = ev .getX();
		yLast = ev .getY();
		
		break ;
		case MotionEvent.ACTION_MOVE: //手指滑动
		float curX = ev .getX();
		float curY = ev .getY();
		float xDistance = Math.abs( curX - xLast);
		float yDistance = Math.abs( curY - yLast);
		float xxx = xDistance - yDistance;
		 //如果滑动的距离大于指定的距离
		if (xDistance > 60 ) {
			temp2 = true ;
		} else {
			temp2 = false ;
		}
			break ;
		}
		// The flag is stored before super dispatches, so onInterceptTouchEvent sees the value for
		// this same event.
		setTemp(temp2);
		
		  Log.d("vp", "vp---4444444444---"+isTemp());
		return super.dispatchTouchEvent(ev);
	}

	public boolean isTemp() {
		return temp;
	}

	public void setTemp(boolean temp) {
		this.temp = temp;
	}




}
