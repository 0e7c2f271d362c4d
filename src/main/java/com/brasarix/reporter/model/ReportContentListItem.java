/*
 * Holds one report's details in one of two shapes. The six-string constructor fills the car,
 * account, bank and name fields, while the other stores an id and a list of strings. Getters for
 * the shape that was not filled return null.
 */
package com.brasarix.reporter.model;

import java.util.ArrayList;

public class ReportContentListItem {
    private String id;
    private String carName;
    private String carNumber;
    private String accountNumber;
    private String bank;
    private String name;
    private ArrayList<String> arrayList;

    public ReportContentListItem(String id, String carName, String carNumber, String accountNumber, String bank, String name) {
        this.id = id;
        this.carName = carName;
        this.carNumber = carNumber;
        this.accountNumber = accountNumber;
        this.bank = bank;
        this.name = name;
    }

    /**
     * This form leaves the car, account, bank and name fields null, so only getId and getArrayList
     * return values for it.
     */
    public ReportContentListItem(String id, ArrayList<String> arrayList) {
        this.id = id;
        this.arrayList = arrayList;
    }

    public String getId() {
        return id;
    }

    public String getCarName() {
        return carName;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBank() {
        return bank;
    }

    public String getName() { return name; }

    public ArrayList<String> getArrayList() {
        return arrayList;
    }
}
