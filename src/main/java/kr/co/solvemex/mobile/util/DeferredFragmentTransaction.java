/*
 * Carries the details of a fragment replacement to be performed later: callers set the fragment,
 * name, animation type and back stack flag, and a subclass implements commit to act on them. Until
 * set, these read as null, null, 0 and false.
 */
package kr.co.solvemex.mobile.util;

import kr.co.solvemex.mobile.fragments.BaseFragment;

public abstract class DeferredFragmentTransaction {

	private boolean bAddBackStack;
	private BaseFragment baseFragment;
	private int iAnimationType;
	private String sName;

	public int getAnimationType() {
		return iAnimationType;
	}

	public String getName() {
		return sName;
	}

	public BaseFragment getReplacingFragment() {
		return baseFragment;
	}

	public boolean isAddBackStack() {
		return bAddBackStack;
	}

	public void setAddBackStack(boolean bAddStack) {
		bAddBackStack = bAddStack;
	}

	public void setAnimationType(int iAnimation) {
		this.iAnimationType = iAnimation;
	}

	public void setName(String sName) {
		this.sName = sName;
	}

	public void setReplacingFragment(BaseFragment baseFragment) {
		this.baseFragment = baseFragment;
	}

	public abstract void commit();

}
