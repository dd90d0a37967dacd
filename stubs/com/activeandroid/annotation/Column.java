/* Stand-in for ActiveAndroid's @Column annotation (ActiveAndroid is not served by any registry):
   marks a model field that is stored in a table column. */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /** Column name; empty means the field's own name. */
    String name() default "";
}
