package org.dralavex.common.structures;

public class Transition {
    public String start;

    public Object value;

    public String end;

    public Transition(final String start, final Object value, final String end) {
        this.start = start;
        this.value = value;
        this.end = end;
    };

    public String toString() {
        // Formats as (start,value,end); a null value throws here, while a null start or end prints
        // as "null".
        return new StringBuilder("(").append(start).append(",").append(value.toString()).append(",").append(end).append(")").toString();
    }
}
