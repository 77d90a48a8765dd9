/*
 * Lists four directions, Left, Right, Up and Down, plus None.
 */
package kr.co.solvemex.mobile.models;

public enum Direction {
    None, Left, Right, Up, Down;
}
