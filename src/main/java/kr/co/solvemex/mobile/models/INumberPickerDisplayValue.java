/*
 * Declares the text a number picker shows for one of its values.
 */
package kr.co.solvemex.mobile.models;

public interface INumberPickerDisplayValue {
	String getDisplayValue();
}
