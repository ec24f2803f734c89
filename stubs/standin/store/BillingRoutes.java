/*
 * Part of the store server stand-in (StoreServer): in-app billing: the Play product id of a calendar and the report of a finished purchase.
 * Play sells price tiers: a calendar of price 180 is the one-time product "d000180", and one of price 0 is "d000000",
 * which the app "buys" without Play. A reported purchase of a calendar's month (0 for a yearly calendar) makes it the
 * customer's, as a paid order that keeps the purchase token; the same purchase reported again is answered as recorded.
 */
package standin.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

final class BillingRoutes {
    private BillingRoutes() {
    }

    static void register(StoreServer server) {
        server.route("GET", "Shop/PriceID", true, call -> {
            StoreServer.Customer customer = call.session.customer;
            if (customer.guest) return priceError(StoreServer.MEMBERS_ONLY);
            StoreServer.Pack pack = server.pack(call.query.get("pid"));
            if (pack == null) return priceError(StoreServer.NO_SUCH_PACKAGE);
            TreeSet<Integer> months = month(pack, call.query.get("month"));
            if (months == null) return priceError(wrongMonth(pack));
            if (!Collections.disjoint(StoreServer.owned(customer, pack), months)) return priceError(ALREADY_HAD);
            Map<String, Object> price = new LinkedHashMap<>();
            price.put("PriceID", productId(pack));
            price.put("Price", pack.price);
            Map<String, Object> answer = StoreServer.result(1, "");
            answer.put("data", Collections.singletonList(price));
            return answer;
        });
        server.route("POST", "Shop/SuccessOrder", true, call -> {
            StoreServer.Customer customer = call.session.customer;
            if (customer.guest) return StoreServer.result(0, StoreServer.MEMBERS_ONLY);
            JsonArray items = StoreServer.array(call.body, "pJson");
            if (items == null || items.size() == 0) return StoreServer.result(0, "No purchase to record.");
            List<StoreServer.OrderItem> bought = new ArrayList<>();
            List<String> tokens = new ArrayList<>();
            for (JsonElement element : items) {
                JsonObject item = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
                StoreServer.Pack pack = server.pack(StoreServer.text(item, "pid"));
                if (pack == null) return StoreServer.result(0, StoreServer.NO_SUCH_PACKAGE);
                TreeSet<Integer> months = month(pack, StoreServer.text(item, "month"));
                if (months == null) return StoreServer.result(0, wrongMonth(pack));
                if (!"IAB".equals(StoreServer.text(item, "payment"))) return StoreServer.result(0, "Only in-app purchases are recorded here.");
                if (!productId(pack).equalsIgnoreCase(String.valueOf(StoreServer.text(item, "PriceID")))) {
                    return StoreServer.result(0, "This purchase is not of \"" + pack.name + "\".");
                }
                String token = StoreServer.text(item, "token");
                Integer paid = StoreServer.number(StoreServer.text(item, "payamount"));
                if (token == null || token.isEmpty() || isEmpty(StoreServer.text(item, "tradeno")) || paid == null || paid < 0) {
                    return StoreServer.result(0, "The purchase lacks its order number, token or amount.");
                }
                if (recorded(customer, token)) continue;
                if (!Collections.disjoint(StoreServer.owned(customer, pack), months)) return StoreServer.result(0, ALREADY_HAD);
                StoreServer.OrderItem orderItem = new StoreServer.OrderItem();
                orderItem.pack = pack;
                orderItem.months = months;
                orderItem.price = paid;
                bought.add(orderItem);
                tokens.add(token);
            }
            for (int i = 0; i < bought.size(); i++) {
                StoreServer.OrderItem item = bought.get(i);
                StoreServer.own(customer, item.pack, item.months);
                StoreServer.Order order = server.newOrder(customer, "IAB", StoreServer.ORDER_PAID);
                order.token = tokens.get(i);
                order.items.add(item);
            }
            return StoreServer.result(1, bought.isEmpty() ? "This purchase was recorded before." : "The calendar is yours now.");
        });
    }

    static final String ALREADY_HAD = "You already have this calendar.";

    /** The Play product of a calendar: its price tier. */
    static String productId(StoreServer.Pack pack) {
        return String.format(Locale.US, "d%06d", pack.price);
    }

    /** The one month a text names for a package (0 for a yearly one), or null. */
    static TreeSet<Integer> month(StoreServer.Pack pack, String text) {
        TreeSet<Integer> months = StoreServer.months(pack, text);
        return months != null && months.size() == 1 ? months : null;
    }

    static String wrongMonth(StoreServer.Pack pack) {
        return pack.yearly() ? StoreServer.WRONG_MONTHS_YEARLY : "Choose one month to buy.";
    }

    /** Whether an in-app purchase with this token has been recorded for the customer. */
    static boolean recorded(StoreServer.Customer customer, String token) {
        for (StoreServer.Order order : customer.orders) {
            if ("IAB".equals(order.payment) && token.equals(order.token)) return true;
        }
        return false;
    }

    static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** A refused price lookup, with the empty rows that the app's model reads. */
    static Map<String, Object> priceError(String message) {
        Map<String, Object> answer = StoreServer.result(0, message);
        answer.put("data", new ArrayList<>());
        return answer;
    }
}
