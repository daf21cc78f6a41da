package com.iot.ebike.request.model;

/**
 * A charge choice: type 1 is an amount in yuan, other types are time plans priced at value yuan.
 */
public class Product {
    private int type;
    private int value;

    public Product(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return type == 1 ? value + "元" : "时长套餐";
    }
}
