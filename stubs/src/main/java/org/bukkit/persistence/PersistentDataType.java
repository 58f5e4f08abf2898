// Stand-in for the Paper server API (see README.md): the type of a tag's value.
package org.bukkit.persistence;

public final class PersistentDataType<P, C> {

    public static final PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<>(Byte.class);

    private final Class<C> complexType;

    private PersistentDataType(Class<C> complexType) {
        this.complexType = complexType;
    }

    public Class<C> getComplexType() {
        return complexType;
    }
}
