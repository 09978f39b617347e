/*
 * Stand-in for the game's Cloud Endpoints backend (the market and the custom cases servers behind
 * com.solvenix.owncases.myApi.MyApi), which is not part of this project and can't be had here.
 * A small HTTP server on this machine that keeps everything in memory and answers the twelve
 * myApi/v1 calls from what it was sent. The app reaches it through the system properties
 * market.api.root and cases.api.root (see MarketEndPointDao and CustomCaseDataStorageDao).
 * Start: java ... com.solvenix.owncases.standin.MyApiServer [port]   (default 8080)
 */
package com.solvenix.owncases.standin;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.solvenix.owncases.myApi.model.BuyItemParams;
import com.solvenix.owncases.myApi.model.BuyItemResult;
import com.solvenix.owncases.myApi.model.CaseBean;
import com.solvenix.owncases.myApi.model.CaseBeanCollection;
import com.solvenix.owncases.myApi.model.CaseNumberBean;
import com.solvenix.owncases.myApi.model.FinalizeSellParams;
import com.solvenix.owncases.myApi.model.FinalizeSellResult;
import com.solvenix.owncases.myApi.model.FindBestPriceResult;
import com.solvenix.owncases.myApi.model.FindPlayersItemsResult;
import com.solvenix.owncases.myApi.model.JsonMap;
import com.solvenix.owncases.myApi.model.MyCaseParam;
import com.solvenix.owncases.myApi.model.MySaleItem;
import com.solvenix.owncases.myApi.model.OfferItem;
import com.solvenix.owncases.myApi.model.OpenCaseParam;
import com.solvenix.owncases.myApi.model.PutOnSaleParams;
import com.solvenix.owncases.myApi.model.PutOnSaleResult;
import com.solvenix.owncases.myApi.model.RemoveCaseParam;
import com.solvenix.owncases.myApi.model.RemoveCaseResult;
import com.solvenix.owncases.myApi.model.RemoveFromSaleParams;
import com.solvenix.owncases.myApi.model.RemoveFromSaleResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;

/**
 * Answers each request under a lock on this server. handle takes the path after the service root,
 * and answer picks the call by the path's first part and reads the JSON body, unzipping it first
 * when it is marked gzip. A null reply goes out as 204, an unknown call or case number as 404, and
 * any other runtime failure as 400. Listings and cases are kept only in the two maps, so they last
 * only while the process runs.
 */
public class MyApiServer {

    private static final String SERVICE_PATH = "/_ah/api/myApi/v1/";
    private static final int MAX_LISTINGS_PER_USER = 20;
    private static final int MAX_CASES_PER_USER = 10;

    private final JsonFactory jsonFactory = new JacksonFactory();
    private final HttpServer server;
    private final Random random = new Random();

    /** Market listings by item guid, in insertion order. */
    private final Map<String, Listing> listings = new LinkedHashMap<>();
    /** Custom cases by number. */
    private final Map<Long, CaseBean> cases = new LinkedHashMap<>();

    private static class Listing {
        String seller;
        long itemId;
        int price;
        Integer[] stickers;
        long insertDate;
        Long buyDate;
        String buyer;
    }

    private MyApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(SERVICE_PATH, this::handle);
        server.start();
    }

    /** Starts a server on the port (0 takes a free one). */
    public static MyApiServer start(int port) throws IOException {
        return new MyApiServer(port);
    }

    /** The root URL to give the app's DAOs. */
    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/_ah/api/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        MyApiServer myApiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("myApi stand-in at " + myApiServer.getRootUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().substring(SERVICE_PATH.length()).split("/");
            Object response;
            synchronized (this) {
                response = answer(path, exchange);
            }
            if (response == null) {
                exchange.sendResponseHeaders(204, -1);
            } else {
                byte[] body = jsonFactory.toString(response).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (NotFound e) {
            exchange.sendResponseHeaders(404, -1);
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    private static class NotFound extends RuntimeException {
    }

    private <T> T body(HttpExchange exchange, Class<T> type) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return jsonFactory.createJsonParser(in, StandardCharsets.UTF_8).parse(type);
    }

    private Object answer(String[] path, HttpExchange exchange) throws IOException {
        switch (path[0]) {
            case "putOnSaleCard":
                return putOnSale(body(exchange, PutOnSaleParams.class));
            case "takeFromSale":
                return takeFromSale(body(exchange, RemoveFromSaleParams.class));
            case "findBestPrice":
                return findBestPrice(Long.parseLong(path[1]));
            case "buyItem":
                return buyItem(body(exchange, BuyItemParams.class));
            case "findPlayerItems":
                return findPlayerItems(path[1]);
            case "finalizeSell":
                return finalizeSell(body(exchange, FinalizeSellParams.class));
            case "createCase":
                return createCase(body(exchange, MyCaseParam.class));
            case "loadCase":
                return loadCase(Long.parseLong(path[1]));
            case "casebeancollection":
                return caseList(path[1]);
            case "openCase":
                CaseBean opened = loadCase(body(exchange, OpenCaseParam.class).getCaseNumber());
                opened.setOpens(opened.getOpens() + 1);
                return null;
            case "likeCase":
                CaseBean liked = loadCase(body(exchange, OpenCaseParam.class).getCaseNumber());
                liked.setLikes(liked.getLikes() + 1);
                return null;
            case "clearCase":
                return clearCase(body(exchange, RemoveCaseParam.class));
            default:
                throw new NotFound();
        }
    }

    // ---- market

    private PutOnSaleResult putOnSale(PutOnSaleParams params) {
        PutOnSaleResult result = new PutOnSaleResult();
        if (listings.containsKey(params.getItemGuid())) {
            return result.setResult(1);
        }
        int own = 0;
        for (Listing listing : listings.values()) {
            if (listing.seller.equals(params.getUid())) {
                own++;
            }
        }
        if (own >= MAX_LISTINGS_PER_USER) {
            return result.setResult(2);
        }
        Listing listing = new Listing();
        listing.seller = params.getUid();
        listing.itemId = params.getItemId();
        listing.price = params.getPrice();
        listing.stickers = new Integer[]{params.getSticker1(), params.getSticker2(), params.getSticker3(), params.getSticker4()};
        listing.insertDate = System.currentTimeMillis();
        listings.put(params.getItemGuid(), listing);
        return result.setResult(0);
    }

    private RemoveFromSaleResult takeFromSale(RemoveFromSaleParams params) {
        RemoveFromSaleResult result = new RemoveFromSaleResult();
        Listing listing = listings.get(params.getItemGuid());
        if (listing == null || !listing.seller.equals(params.getUid())) {
            return result.setResult(2);
        }
        if (listing.buyDate != null) {
            return result.setResult(1);
        }
        listings.remove(params.getItemGuid());
        return result.setResult(0);
    }

    /** The unsold offers of one packed item id, cheapest first. */
    private List<Map.Entry<String, Listing>> offers(long itemId) {
        List<Map.Entry<String, Listing>> offers = new ArrayList<>();
        for (Map.Entry<String, Listing> entry : listings.entrySet()) {
            if (entry.getValue().itemId == itemId && entry.getValue().buyDate == null) {
                offers.add(entry);
            }
        }
        Collections.sort(offers, Comparator.comparingInt(entry -> entry.getValue().price));
        return offers;
    }

    private FindBestPriceResult findBestPrice(long itemId) {
        List<OfferItem> items = new ArrayList<>();
        for (Map.Entry<String, Listing> entry : offers(itemId)) {
            Listing listing = entry.getValue();
            items.add(new OfferItem().setItemGuid(entry.getKey()).setItemId(listing.itemId).setPrice(listing.price)
                    .setSticker1(listing.stickers[0]).setSticker2(listing.stickers[1])
                    .setSticker3(listing.stickers[2]).setSticker4(listing.stickers[3]));
        }
        return new FindBestPriceResult().setItems(items.isEmpty() ? null : items);
    }

    private BuyItemResult buyItem(BuyItemParams params) {
        BuyItemResult result = new BuyItemResult();
        Listing listing = listings.get(params.getItemGuid());
        if (listing != null && listing.buyDate == null) {
            listing.buyDate = System.currentTimeMillis();
            listing.buyer = params.getUid();
            return result.setResult(0).setTransactionPrice(listing.price);
        }
        List<Map.Entry<String, Listing>> offers = offers(params.getItemId());
        if (offers.isEmpty()) {
            return result.setResult(2);
        }
        return result.setResult(1).setBestPrice(offers.get(0).getValue().price);
    }

    private FindPlayersItemsResult findPlayerItems(String uid) {
        List<MySaleItem> items = new ArrayList<>();
        for (Map.Entry<String, Listing> entry : listings.entrySet()) {
            Listing listing = entry.getValue();
            if (listing.seller.equals(uid)) {
                items.add(new MySaleItem().setItemGuid(entry.getKey()).setItemId(listing.itemId).setPrice(listing.price)
                        .setInsertDate(new DateTime(listing.insertDate))
                        .setBuyDate(listing.buyDate == null ? null : new DateTime(listing.buyDate))
                        .setBuyerUid(listing.buyer)
                        .setSticker1(listing.stickers[0]).setSticker2(listing.stickers[1])
                        .setSticker3(listing.stickers[2]).setSticker4(listing.stickers[3]));
            }
        }
        return new FindPlayersItemsResult().setItems(items.isEmpty() ? null : items);
    }

    private FinalizeSellResult finalizeSell(FinalizeSellParams params) {
        FinalizeSellResult result = new FinalizeSellResult();
        Listing listing = listings.get(params.getItemGuid());
        if (listing == null || !listing.seller.equals(params.getUid())) {
            return result.setResult(1);
        }
        if (listing.buyDate == null) {
            return result.setResult(2);
        }
        listings.remove(params.getItemGuid());
        return result.setResult(0).setPrice(listing.price);
    }

    // ---- custom cases

    private CaseNumberBean createCase(MyCaseParam params) {
        if (caseList(params.getUid()).getItems().size() >= MAX_CASES_PER_USER) {
            return new CaseNumberBean().setCaseNumber(0L);
        }
        long number;
        do {
            number = 1 + random.nextInt(9999999);
        } while (cases.containsKey(number));
        JsonMap skins = new JsonMap();
        skins.putAll(params.getSkins());
        cases.put(number, new CaseBean().setCaseNumber(number).setUid(params.getUid()).setUserName(params.getUserName())
                .setColor(params.getColor()).setSkins(skins).setOpens(0L).setLikes(0L)
                .setCrDate(new DateTime(System.currentTimeMillis())));
        return new CaseNumberBean().setCaseNumber(number);
    }

    private CaseBean loadCase(Long caseNumber) {
        CaseBean caseBean = cases.get(caseNumber);
        if (caseBean == null) {
            throw new NotFound();
        }
        return caseBean;
    }

    private CaseBeanCollection caseList(String uid) {
        List<CaseBean> items = new ArrayList<>();
        for (CaseBean caseBean : cases.values()) {
            if (caseBean.getUid().equals(uid)) {
                items.add(caseBean);
            }
        }
        return new CaseBeanCollection().setItems(items);
    }

    private RemoveCaseResult clearCase(RemoveCaseParam params) {
        CaseBean caseBean = cases.get(params.getCaseNumber());
        boolean removed = caseBean != null && caseBean.getUid().equals(params.getUid());
        if (removed) {
            cases.remove(params.getCaseNumber());
        }
        return new RemoveCaseResult().setResult(removed);
    }
}
