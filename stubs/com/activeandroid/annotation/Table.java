/* Stand-in for ActiveAndroid's @Table annotation (ActiveAndroid is not served by any registry):
   names a model's table and its id column. */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    String name();

    /** Name of the INTEGER PRIMARY KEY AUTOINCREMENT column. */
    String id() default "Id";
}
