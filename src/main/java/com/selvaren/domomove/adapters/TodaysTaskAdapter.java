/*
 * Declares an adapter class that has no members and no superclass beyond Object.
 */
package com.selvaren.domomove.adapters;

public class TodaysTaskAdapter{
}
