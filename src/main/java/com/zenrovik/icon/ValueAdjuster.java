/*
 * Callback a ValueBox uses to report each accepted new value.
 */
package com.zenrovik.icon;

interface ValueAdjuster
{
 void setValue(ValueBox vb, int value);
}
