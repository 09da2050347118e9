/*
 * A property whose name joins the reference property's name and the child's name with a dot, so
 * "address" and "city" give "address.city".
 */
package com.miteria.commons.dsl;

public class ChildProperty<M, T> extends Property<M, T> {

    final Property child;

    public ChildProperty(Property<M, T> reference, Property child) {
        super(reference);
        this.child = child;
    }

    @Override
    public String getName() {
        return name + "." + child.getName();
    }

}
