package com.google.gson.b;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Represents a generic type {@code T} together with its raw type. The protected constructor
 * reads the type argument from an anonymous subclass.
 *
 * @param <T> the type to capture
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class a_2<T> {

    /**
     * The raw (non-generic) type for this type.
     */
    public final Class<? super T> a;
    /**
     * This type.
     */
    public final Type b;

    private int c;

    protected a_2() {
        // Works only through an anonymous subclass such as new a_2<List<String>>(){}. A direct
        // instance has a Class superclass and throws.
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        this.b = $Gson$Types.canonicalize(
                ((ParameterizedType) superclass).getActualTypeArguments()[0]);
        this.a = (Class<? super T>) $Gson$Types.getRawType(this.b);
        // The hash is cached, which relies on b never changing after construction.
        this.c = this.b.hashCode();
    }

    private a_2(Type type) {
        this.b = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(
                type));
        this.a = (Class<? super T>) $Gson$Types.getRawType(this.b);
        this.c = this.b.hashCode();
    }

    /**
     * Returns a type literal for {@code clazz}.
     */
    public static <T> a_2<T> a(Class<T> clazz) {
        return new a_2<T>(clazz);
    }

    /**
     * Returns a type literal for {@code type}.
     */
    public static a_2<?> a(Type type) {
        return new a_2<Object>(type);
    }

    @Override
    public final boolean equals(Object o) {
        // Equality compares the stored types through $Gson$Types.equals, not the raw class, so two literals
        // with the same raw type but different type arguments can differ.
        return o instanceof a_2
                && $Gson$Types.equals(this.b, ((a_2) o).b);
    }

    @Override
    public final int hashCode() {
        return this.c;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(b);
    }

}
