package com.belvibex.www.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface Localvariables {
	String status() default "";
}
