/*
 * Empty marker interface that the response and entity classes here implement.
 */
package com.ixvivel.android.protocols.base;

public interface BaseEntity {
}
