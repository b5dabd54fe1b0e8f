package com.selvaren.domomove.models.response;

/**
 * Has no fields: nothing in the app reads the reply of getMdr.
 */
public class MdrGetResponse {
}
