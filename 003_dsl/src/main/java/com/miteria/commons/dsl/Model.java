/*
 * Empty generic base; subclasses declare Property constants, and T names the built type.
 */
package com.miteria.commons.dsl;

public class Model<T> {
}
