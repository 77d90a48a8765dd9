/*
 * Declares a service class that has no fields or methods.
 */
package kr.co.solvemex.mobile.service;

public class VacationRequestService {
}
