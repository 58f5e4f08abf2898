/*
 * Pairs a fixed material with a mutable weight and an optional message. Weight and message can be
 * replaced after construction; the material cannot. No range check is applied to the weight.
 */
package com.zenvirex.region;

import org.bukkit.Material;

public class BlockWeight {

    private final Material material;
    private double weight;
    private Message message;

    public BlockWeight(Material material, double weight, Message message) {
        this.material = material;
        this.weight = weight;
        this.message = message;
    }

    public Material getMaterial() {
        return material;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
