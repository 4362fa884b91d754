/*
 * Converts any Serializable value to a byte array with ObjectOutputStream and reads it back with
 * ObjectInputStream; FileCache stores these bytes.
 */
package com.brinedor.lock.screen.utils.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a cached value into bytes and back with Java serialization.
 */
public class ObjectSerializer {

    public byte[] serialize(Object value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        }
        // Read only after the stream is closed, which flushes its buffered bytes into the array.
        return bytes.toByteArray();
    }

    public Object deserialize(byte[] data) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            // Throws ClassNotFoundException if the stored class is no longer in the app.
            return in.readObject();
        }
    }
}
