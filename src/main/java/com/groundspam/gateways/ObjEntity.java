/*
 * Sets a subclass's fields by int id: init resolves the id through field(), writes the value, and
 * notifies only after a real change.
 */
package com.groundspam.gateways;

import d2d3.svfbv.values.Value;
import d2d3.svfbv.values.ValueField;

/** An entity whose fields are named by int field ids. */
public abstract class ObjEntity {

    /** The field of that id, null when the entity has none. */
    protected abstract ValueField field(int field_id);

    /**
     * Sets the field of that id to the value and notifies it when the value changed.
     * @return false when the entity has no such field
     */
    public boolean init(final int field_id, final Value value) {
        final ValueField f = field(field_id);
        if (f == null) {
            return false;
        }
        // setValue reports whether the value actually changed, so writing an equal value fires no
        // listeners.
        if (f.setValue(value)) {
            f.onChange().onInfo();
        }
        return true;
    }
}
