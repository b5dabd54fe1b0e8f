/*
 * Declares an empty type with no fields or methods, so instances carry no data.
 */
package com.selvaren.domomove.models.requests;

public class ConfirmSenderCodeRequest {
}
