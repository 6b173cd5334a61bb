package com.quaridor.ext_transformer.ppt;

/**
 * An object that creates record instances.
 */
public interface AtomFactory {
    /**
     * Create a record container.
     * @param type the record type
     * @return a new container
     */
    RecordContainer createContainer(int type);

    /**
     * Create a record atom.
     * @param type the record type
     * @return a new atom
     */
    RecordAtom createAtom(int type);
}
