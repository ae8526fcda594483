package com.hotel.citypremiere.models;

/**
 * A card type the booking accepts. lengths and prefixes are comma separated lists, for example
 * "14,16" and "36,54,55"; symbol is the code sent as card_type.
 */
public class CreditCard {

    private String name;
    private String lengths;
    private String prefixes;
    private String symbol;

    public CreditCard(String name, String lengths, String prefixes, String symbol) {
        this.name = name;
        this.lengths = lengths;
        this.prefixes = prefixes;
        this.symbol = symbol;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }
}
