/*
 * Keeps one value of type T, fixed at construction and read by getData; subclasses complete the
 * interface.
 */
package kr.co.solvemex.mobile.models;

abstract public class NumberPickerDisplayValue<T> implements INumberPickerDisplayValue {
    private T data;

    public NumberPickerDisplayValue(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
