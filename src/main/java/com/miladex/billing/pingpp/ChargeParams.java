/*
 * Holds the payment channel, amount and product that PingppApi.createCharge sends to the server.
 */
package com.miladex.billing.pingpp;

public class ChargeParams {
    String channel;
    int amount;
    String product;

    public ChargeParams(String channel, int amount, String product) {
        this.channel = channel;
        this.amount = amount;
        this.product = product;
    }
}
