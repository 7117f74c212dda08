/*
 * Holds an Activity so subclasses can build RelativeLayout and LinearLayout params and convert dp
 * to pixels with that Activity's screen density.
 */
package com.weldeno.view.login2;

import android.app.Activity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class BaseLogin {

	//用于获取控件属性
		protected final static int MATCH_PARENT= LayoutParams.MATCH_PARENT;
		protected final static int WRAP_CONTENT =LayoutParams.WRAP_CONTENT;
		private  Activity activity;
		
		public BaseLogin(Activity activity) {
			this.activity =activity;
		}
		/**
		 * 
		 * @param width 宽度
		 * @param height 高度
		 * @return RelativeLayout参数
		 */
		protected  RelativeLayout.LayoutParams getRLayoutParams(int width,int height){
			return new RelativeLayout.LayoutParams(width,height);
		}
		
		/**
		 * 
		 * @param width 宽度
		 * @param height 高度
		 * @return LinearLayout参数
		 */
		protected  LinearLayout.LayoutParams getLLayoutParams(int width,int height){
			return new LinearLayout.LayoutParams(width,height);
		}
		
		/**
		 * The int weight widens to the float the LinearLayout constructor takes; giving two
		 * siblings weight 1 each splits the leftover space evenly.
		 */
		protected  LinearLayout.LayoutParams getLLayoutParams(int width,int height,int weight){
			return new LinearLayout.LayoutParams(width,height,weight);
		}
		
		/**
		 * dp转px
		 * @param dipValue dp值
		 * @return px
		 */
		protected int dip2px(float dipValue){
			final float scale = activity.getResources().getDisplayMetrics().density;
			// Adding 0.5 before truncating rounds to the nearest pixel for positive values: 15dp
			// at density 1.5 gives 22.5 + 0.5 = 23.
			return (int) (dipValue * scale + 0.5f);
		}
		
		
		
}
