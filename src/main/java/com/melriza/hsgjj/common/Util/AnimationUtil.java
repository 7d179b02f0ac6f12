package com.melriza.hsgjj.common.Util;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 *动画工具类
 */

public class AnimationUtil {

    /**
     * 箭头向上转的动画
     * @return 旋转动画
     */
    public static RotateAnimation upAnim(){
        // Rotates from 0 to -180 degrees around the view's centre; setFillAfter keeps the final
        // angle after the animation ends.
        RotateAnimation animation = new RotateAnimation(0,-180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        animation.setFillAfter(true);
        animation.setDuration(500);
        return  animation;
    }

    /**
     * 箭头向下转的动画
     * @return 旋转动画
     */
    public static RotateAnimation downAnim(){
        // Starts at -180, where upAnim leaves off, and turns another 180 degrees to -360, so
        // alternating the two animations keeps the arrow turning in one direction.
        RotateAnimation animation = new RotateAnimation(-180,-360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        animation.setFillAfter(true);
        animation.setDuration(500);
        return  animation;
    }
}
