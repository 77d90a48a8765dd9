/*
 * Declares one no-argument action that a menu item runs.
 */
package kr.co.solvemex.mobile.models;

public interface IMenuAction {
	public void doAction();
}
