/*
 * Mutable holder for an account name, bank and card number, all as Strings; keeping the card
 * number as text means leading zeros are preserved.
 */
package com.ixravel.xblive.entity;

public class BankInfo {
    private String accountName;
    private String bank;
    private String cardNumber;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
