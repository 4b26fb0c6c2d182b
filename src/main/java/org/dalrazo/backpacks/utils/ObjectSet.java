package org.dalrazo.backpacks.utils;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A pair of values, e.g. a placeholder and what replaces it.
 */
@AllArgsConstructor
public class ObjectSet
{

    @Getter
    private final Object a;
    @Getter
    private final Object b;

}
