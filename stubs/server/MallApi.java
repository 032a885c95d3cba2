/*
 * Replacement for the app's backend (which can't be had): the mall's product lists.
 * Data: data/mall.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class MallApi implements Area {

    private final JsonObject data = Data.load("mall.json");

    @Override
    public void register(Routes routes) {
        routes.get("/mall/getProductList", this::products);
    }

    /** Products of the tag, rows pageIndex to pageSize (from 1, end included). */
    private Object products(Request r) {
        String tagId = r.param("tagId");
        JsonArray ofTag = new JsonArray();
        for (JsonElement product : data.getAsJsonArray("products")) {
            if (tagId.equals(product.getAsJsonObject().get("tagId").getAsString())) {
                ofTag.add(product);
            }
        }
        return Reply.ok(Data.rows(ofTag, r.intParam("pageIndex", 1), r.intParam("pageSize", ofTag.size())));
    }
}
