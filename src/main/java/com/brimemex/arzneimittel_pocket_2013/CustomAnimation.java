/*
 * Builds horizontal slide animations for view transitions. Each factory returns a new
 * TranslateAnimation measured in fractions of the parent's width, with no vertical movement,
 * lasting 350 ms after a 100 ms start delay.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class CustomAnimation {

	public static Animation outtoLeftAnimation() {

		// Moves from 0 to -1 parent widths, so the view slides fully off the left edge.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(350);
		animation.setStartOffset(100);
		return animation;
	}

	public static Animation infromRightAnimation() {

		// Starts one parent width to the right and ends at the view's own position.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(350);
		animation.setStartOffset(100);
		return animation;
	}

	public static Animation outtoRightAnimation() {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(350);
		animation.setStartOffset(100);
		return animation;
	}

	public static Animation infromLeftAnimation() {
		// Mirror of infromRightAnimation, entering from one width to the left.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(350);
		animation.setStartOffset(100);
		return animation;
	}
}
