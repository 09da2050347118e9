/*
 * Named option passed from withAS400 to each constructor; values() is empty unless overridden.
 */
package com.miteria.commons.as400.objects;

import java.util.Collection;
import java.util.Collections;

public interface InitiateParam {
    String name();
    default Collection values() {
        return Collections.emptyList();
    }
}
