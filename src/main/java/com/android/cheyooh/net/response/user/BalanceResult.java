/*
 * Parses a wallet balance reply; balance falls back to 0.0 when the key is missing or not numeric,
 * after the common status fields.
 */
package com.android.cheyooh.net.response.user;

import com.android.cheyooh.net.response.ServerResponse;

import org.json.JSONObject;

/** 钱包余额 */
public class BalanceResult extends ServerResponse {

    private double balance;

    @Override public void parse(JSONObject json) {
        super.parse(json);
        balance = json.optDouble("balance", 0);
    }

    public double getBalance() { return balance; }
}
