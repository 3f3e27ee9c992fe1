/*
 * Plain data holders for a loyalty and payment service's responses, with no logic of their own.
 * The top-level Spoonity* classes describe whole results: a user lookup, a registration, a loyalty
 * payment, an order void or process, and a session hash. These results are built from the smaller
 * shared classes below, such as User, Currency, Status and Error. Every holder is a non-static
 * inner class, so it can only be created through an enclosing instance, for example model.new
 * User(). Fields not marked public are visible only inside this package.
 */
package mx.talvatec.apps.Spoonity;

import java.util.ArrayList;
import java.util.Hashtable;

public class SpoonityModel {

    /**
     * Bundles one user's profile, both kinds of balance, favourites, earning and spending rules,
     * reload settings and session link. The error field is package-private, so code outside the
     * package cannot read it.
     */
    public class SpoonityModelUser {
        public User user;
        public Quick_Pay_Balance quick_pay_balance;
        public Loyalty_Balance loyalty_balance;
        /**
         * Each favourite is a raw Hashtable with untyped keys and values, so any reader has to
         * cast each entry.
         */
        public ArrayList<java.util.Hashtable> favourite_items;
        public Rules rules;
        public Reload reload;
        public Pos_Session_User pos_session;
        Error error;
    }

    public class SpoonityModelUserRegistration {
        public User user;
        public Api_key api_key;
        public Vendor vendor;
        public Pos_Session_User pos_session;
        Error error;
    }

    /**
     * amount is a boxed Integer and may be null, while success is a primitive boolean that stays
     * false unless it is set.
     */
    public class SpoonityModelPayment_loyalty_pay {
        Integer amount;
        String transaction_id;
        boolean success;
        Error error;
    }

    public class SpoonityModelOrder_void {
        boolean voided;
    }

    public class SpoonityModelOrder_process {
        public String reference_number;
        public Receipt_Data receipt_data;
        public boolean success;

    }

    /**
     * error is typed Object rather than Error, so it can hold any shape, and a reader must check
     * its type before casting.
     */
    public class SpoonityModelHash {
        public Object error;
        public Api_key api_key;
        public Vendor vendor;
        public Pos_Session pos_session;
    }

    /**
     * Paging wrapper: count, page_size and page describe the page, and data holds that page's
     * balance entries.
     */
    public class Loyalty_Balance {
        Integer count;
        Integer page_size;
        Integer page;
        ArrayList<Loyalty_Balance_Detail> data;
    }

    public class Loyalty_Balance_Detail {

        float amount;
        Expiring expiring;
        Currency currency;
    }

    /**
     * Has the same paging shape as Loyalty_Balance, but its entries are raw Hashtables instead of
     * a typed class.
     */
    public class Expiring {

        Integer count;
        Integer page_size;
        Integer page;
        ArrayList<java.util.Hashtable> data;
    }

    public class Currency {

        String name;
        String code;
        public Integer id;
    }

    public class Quick_Pay_Balance {
        float amount;
        Expiring expiring;
        Currency currency;
    }

    public class User {
        String email_address;
        String first_name;
        String last_name;
        String address;
        String birthday;
        Integer birthdate;
        Integer id;
        String passport_number;
        String cedula;
        String phone_number;
        boolean is_employee;
        Integer last_visit;
        String default_billing_profile;
        String clover_id;
    }

    public class Rules {
        Earning earning;
        Spending spending;
    }

    public class Earning {
        ArrayList<Earning_Detail> data;
    }

    public class Spending {
        ArrayList<Spending_Detail> data;
    }

    public class Earning_Detail {

        Integer id;
        Currency currency;
        String name;
        Perk_Type perk_type;
        Round_Policy round_policy;
        Integer award_amount;
        Integer max_award_amount;
        boolean award_parent;
        Integer start_date;
        Integer end_date;
        Status status;
        Catalog catalog;
    }

    /**
     * Only currency, progress, cost, available and catalog are public, so these five are the only
     * fields readable outside this package.
     */
    public class Spending_Detail {

        Integer id;
        public Currency currency;
        String name;
        String description;
        String summary;
        public Integer progress;
        Integer group;
        public Integer cost;
        Integer start_date;
        Integer end_date;
        public Integer available;
        Template template;
        public Catalog catalog;
        DataSpending data;
    }

    public class DataSpending {

        Integer DiscountCode;
        Integer DiscountRate;
        Integer DiscountType;
        String DiscountItem;
        ArrayList<String> AlternativeItems;
    }

    public class Status {

        Integer id;
        String name;
    }

    public class Perk_Type {
        Integer id;
        String name;
    }

    public class Round_Policy {
        Integer id;
        String name;
    }

    public class Catalog {
        public String identifier;
        Integer id;
        Type type;
        public String name;
    }

    public class Type {
        Integer id;
        String name;
    }
    public class Template {
        Integer id;
        String name;
    }

    public class Vendor {
        Integer id;
        String object;
        Point_Of_Sale point_of_sale;
        Modules modules;

        /**
         * Point_Of_Sale and Modules are nested in Vendor, so creating one needs a Vendor instance
         * and not just a SpoonityModel.
         */
        public class Point_Of_Sale {
            String object;
            Integer id;
            String name;
            Status status;
        }

        public class Modules {
            String object;
            Integer count;
            Integer page_size;
            Integer page;
            ArrayList<Data> data;
        }
    }

    public class Receipt_Data {
        Currency currency;
        Integer amount;
        ArrayList<Points> points;
        ArrayList<String> lines;
        public User_Order user;
    }

    public class Points {

        Currency currency;
        float amount;
    }

    /**
     * balance is a float, so amounts held here have single-precision accuracy.
     */
    public class Balances {
        public Integer id;
        public String currency;
        public float balance;
        String type;
    }

    public class Favourite_Items {
        ArrayList<Hashtable> data;
    }

    public class Reload {
        Integer amount;
        Integer threshold;
        Integer billing_profile;

    }

    public class Pos_Session {
        Integer id;
        Status status;
        String hash;
        Integer date_created;
        Integer date_updated;
        String object;
    }

    public class User_Order {
        String id;
        public ArrayList<Balances> balances;
    }

    public class Pos_Session_User {
        String pos_session_id;
        String hash;
        Status status;
        String card;
        String card_third_party;
    }

    public class Api_key {
        String workstation_identifier;
    }

    public class Data {
        String object;
        Integer id;
        String name;
    }

    /**
     * Carries a numeric code and a reference id, plus a list of Errors, each with its own message
     * and reason.
     */
    public class Error {
        Integer code;
        Integer reference_id;
        String more_info;
        ArrayList<Errors> errors;
    }

    public class Errors {
        String message;
        String reason;
    }

}
