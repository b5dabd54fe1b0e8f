// Stand-in for the driver API that the app's Client calls, which can't be had here: a plain HTTP
// server on 127.0.0.1 that keeps drivers, tasks and cash tasks in memory, loaded from
// stubs/server/seed.json. One state is served on two ports: the domo port (base_url, base_url_domo,
// base_url_domo_prod) and the lets port (base_url_lets); each serves the cash tasks of its source.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class DriverApiServer {

    static class Driver {
        String user_id, driver_id, password, full_name, nickname, pocket_linked, token, pocket_code;
    }

    static class Task {
        String id, driver_task_id, driver, status, prefix, domo_order_id, price, colour_hex;
        String delivery_date, delivery_time, date_completed;
        Integer source_id, lets_order_id, preorder;
        Map<String, String> sender, receiver, pickup, dropoff;
    }

    static class CashTask {
        String source, driver, domogo_id, order_id, merchant_name, delivery_date, delivery_time;
        boolean paid;
        double total_amount, delivery_charge, total_owed;
        int total_receipts;
    }

    public static class Upload {
        public final String orderId, description, fileName;
        public final byte[] picture;

        Upload(String orderId, String description, String fileName, byte[] picture) {
            this.orderId = orderId;
            this.description = description;
            this.fileName = fileName;
            this.picture = picture;
        }
    }

    static class Seed {
        List<Driver> drivers;
        List<Task> tasks;
        List<CashTask> cash_tasks;
    }

    /** A reply: HTTP status and the object sent as JSON. */
    static class Reply {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    private static final Gson GSON = new Gson();
    private final Path seedFile;
    private final SecureRandom random = new SecureRandom();
    private Seed data;
    public final List<Upload> uploads = new ArrayList<>();

    public DriverApiServer(Path seedFile) throws IOException {
        this.seedFile = seedFile;
        reset();
    }

    /** Drops every change: the data is read again from the seed file. */
    public synchronized void reset() throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile)) {
            data = GSON.fromJson(reader, Seed.class);
        }
        // Deliveries dated "this-month" fall in the month the server starts in.
        for (Task task : data.tasks) {
            if (task.date_completed != null) {
                task.date_completed = task.date_completed.replace("this-month", YearMonth.now().toString());
                task.delivery_date = task.delivery_date.replace("this-month", YearMonth.now().toString());
            }
        }
        uploads.clear();
    }

    public void start(int domoPort, int letsPort) throws IOException {
        listen(domoPort, "domo");
        listen(letsPort, "lets");
    }

    private void listen(int port, final String source) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Reply reply;
            try {
                reply = handle(source, exchange);
            } catch (RuntimeException e) {
                reply = new Reply(400, message("Bad request: " + e.getMessage()));
            }
            byte[] out = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(reply.code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    private Reply handle(String source, HttpExchange exchange) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        synchronized (this) {
            if (path.equals("/v1/drivers/file/upload")) {
                return upload(source, Multipart.parse(type, raw));
            }
            JsonObject body = GSON.fromJson(new String(raw, StandardCharsets.UTF_8), JsonObject.class);
            return route(source, path, body == null ? new JsonObject() : body);
        }
    }

    private Reply route(String source, String path, JsonObject body) {
        if (path.equals("/v1/users/login")) {
            return login(body);
        }
        if (path.equals("/v1/drivers/task/rank/top10")) {
            return new Reply(200, topTen(month(body)));
        }
        Driver driver = caller(body);
        if (driver == null || (body.has("token") && !Objects.equals(driver.token, str(body, "token")))) {
            return new Reply(220, message("Unauthorised user"));
        }
        switch (path) {
            case "/v1/users/password/change":
                return changePassword(driver, body);
            case "/v1/drivers/tasks/view":
                return list(driverTasks(driver, "2", "3", "4"), this::driverTaskView);
            case "/v1/drivers/tasks/completed/view":
                return list(driverTasks(driver, "5"), this::driverTaskView);
            case "/v2/tasks/pending/view":
                return list(driverTasks(driver, "2", "3", "4"), this::taskView);
            case "/v2/tasks/completed/view":
                return list(driverTasks(driver, "5"), this::taskView);
            case "/v1/tasks/unassigned/get":
                return list(tasks(t -> t.status.equals("1")), this::taskView);
            case "/v1/drivers/tasks/accept":
                return accept(driver, str(body, "task_id"));
            case "/v1/tasks/specific/view":
                return specific(driver, str(body, "task_id"));
            case "/v1/drivers/task/complete":
                return complete(driver, str(body, "driver_task_id"), str(body, "status_id"));
            case "/v1/users/profile/view":
                // A driver with no nickname gets none: Gson leaves the null out.
                return new Reply(200, Collections.singletonMap("driver_nickname", driver.nickname));
            case "/v1/users/profile/nickname/edit":
                return editNickname(driver, str(body, "nickname"));
            case "/v1/driver/task/rank":
                return new Reply(200, rankRow(deliveries(month(body)), driver));
            case "/v1/pocket/link/send":
                return sendPocketCode(driver);
            case "/v1/pocket/link/verify":
                return verifyPocketCode(driver, str(body, "code"));
            case "/v1/pocket/link/status":
                return new Reply(200, Map.of("is_linked", driver.pocket_linked));
            case "/v1/drivers/cash/pending/get":
                return new Reply(200, cashTasks(source, driver, false));
            case "/v1/drivers/cash/paid/get":
                return new Reply(200, cashTasks(source, driver, true));
            default:
                return new Reply(404, message("No such endpoint: " + path));
        }
    }

    private Reply login(JsonObject body) {
        for (Driver driver : data.drivers) {
            if (driver.driver_id.equalsIgnoreCase(str(body, "driver_identification"))
                    && driver.password.equals(str(body, "password"))) {
                driver.token = str(body, "token");
                Map<String, String> reply = new LinkedHashMap<>();
                reply.put("driver_id", driver.user_id);
                reply.put("full_name", driver.full_name);
                return new Reply(200, reply);
            }
        }
        return new Reply(401, message("Incorrect username or password"));
    }

    private Reply changePassword(Driver driver, JsonObject body) {
        String oldPassword = str(body, "old_password");
        String newPassword = str(body, "new_password");
        if (oldPassword == null || oldPassword.isEmpty() || newPassword == null || newPassword.isEmpty()) {
            return new Reply(428, message("Missing fields"));
        }
        if (!driver.password.equals(oldPassword)) {
            return new Reply(211, message("Wrong current password"));
        }
        driver.password = newPassword;
        return new Reply(200, message("Password changed"));
    }

    private Reply accept(Driver driver, String taskId) {
        Task task = task(t -> t.id.equals(taskId));
        if (task == null) {
            return new Reply(404, message("No such task"));
        }
        if (!task.status.equals("1") && !driver.user_id.equals(task.driver)) {
            return new Reply(409, message("Task already taken"));
        }
        task.driver = driver.user_id;
        task.status = "2";
        return new Reply(200, message("Task assigned"));
    }

    private Reply specific(Driver driver, String taskId) {
        Task task = task(t -> t.id.equals(taskId) && driver.user_id.equals(t.driver));
        if (task == null) {
            return new Reply(404, message("No such task"));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("task_status_id", task.status);
        reply.put("pickup", task.pickup);
        reply.put("dropoff", task.dropoff);
        reply.put("sender", task.sender);
        reply.put("receiver", task.receiver);
        return new Reply(200, reply);
    }

    /** Status "2" marks the pickup done: a task in the pickup stage ("2", "3") moves to "4". */
    private Reply complete(Driver driver, String driverTaskId, String statusId) {
        Task task = task(t -> driver.user_id.equals(t.driver)
                && (t.driver_task_id.equals(driverTaskId) || t.id.equals(driverTaskId)));
        if (task == null) {
            return new Reply(404, message("No such task"));
        }
        if (!"2".equals(statusId) || !(task.status.equals("2") || task.status.equals("3"))) {
            return new Reply(409, message("The task is not in that stage"));
        }
        task.status = "4";
        return new Reply(200, message("Pick up completed"));
    }

    private Reply editNickname(Driver driver, String nickname) {
        if (nickname == null || nickname.trim().isEmpty()) {
            return new Reply(428, message("Nickname is empty"));
        }
        driver.nickname = nickname.trim();
        return new Reply(200, message("Nickname saved"));
    }

    private Reply sendPocketCode(Driver driver) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        driver.pocket_code = code.toString();
        System.out.println("Pocket link code for driver " + driver.driver_id + ": " + driver.pocket_code);
        return new Reply(200, message("A code has been sent to your Pocket app."));
    }

    private Reply verifyPocketCode(Driver driver, String code) {
        if (driver.pocket_code == null || !driver.pocket_code.equals(code)) {
            return new Reply(400, message("Invalid code"));
        }
        driver.pocket_code = null;
        driver.pocket_linked = "1";
        return new Reply(200, message("Your Pocket account is now linked."));
    }

    private Reply upload(String source, Map<String, Multipart.Part> parts) {
        Driver driver = driver(parts.get("driver_id").text());
        if (driver == null || driver.token == null) {
            return new Reply(220, message("Unauthorised user"));
        }
        String orderId = parts.get("order_id").text();
        for (CashTask cash : data.cash_tasks) {
            if (cash.source.equals(source) && cash.driver.equals(driver.user_id) && cash.order_id.equals(orderId)) {
                Multipart.Part picture = parts.get("picture");
                uploads.add(new Upload(orderId, parts.get("description").text(), picture.fileName, picture.data));
                cash.total_receipts++;
                return new Reply(200, message("Receipt uploaded"));
            }
        }
        return new Reply(404, message("No such order"));
    }

    private List<Map<String, Object>> cashTasks(String source, Driver driver, boolean paid) {
        List<Map<String, Object>> reply = new ArrayList<>();
        for (CashTask cash : data.cash_tasks) {
            if (cash.source.equals(source) && cash.driver.equals(driver.user_id) && cash.paid == paid) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("domogo_id", cash.domogo_id);
                row.put("order_id", cash.order_id);
                row.put("merchant_name", cash.merchant_name);
                row.put("total_amount", cash.total_amount);
                row.put("delivery_date", cash.delivery_date);
                row.put("delivery_time", cash.delivery_time);
                row.put("total_receipts", cash.total_receipts);
                row.put("delivery_charge", cash.delivery_charge);
                row.put("total_owed", cash.total_owed);
                reply.add(row);
            }
        }
        return reply;
    }

    /** Completed tasks per driver in the month asked; the month is zero-based, as Calendar's. */
    private Map<Driver, Integer> deliveries(int[] month) {
        String prefix = String.format("%04d-%02d", month[0], month[1] + 1);
        Map<Driver, Integer> counts = new LinkedHashMap<>();
        for (Driver driver : data.drivers) {
            counts.put(driver, driverTasks(driver, "5").stream()
                    .filter(t -> t.date_completed != null && t.date_completed.startsWith(prefix))
                    .mapToInt(t -> 1).sum());
        }
        return counts;
    }

    /** A driver's rank is one more than the number of drivers with more deliveries. */
    private static int rankOf(Map<Driver, Integer> counts, Driver driver) {
        int mine = counts.get(driver);
        return 1 + (int) counts.values().stream().filter(n -> n > mine).count();
    }

    /** A driver's place in the month: nickname, rank and deliveries (DriverRankResponse). */
    private static Map<String, String> rankRow(Map<Driver, Integer> counts, Driver driver) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("name", driver.nickname);
        row.put("driver_rank", String.valueOf(rankOf(counts, driver)));
        row.put("num_tasks", String.valueOf(counts.get(driver)));
        return row;
    }

    private List<Map<String, String>> topTen(int[] month) {
        Map<Driver, Integer> counts = deliveries(month);
        List<Map<String, String>> reply = new ArrayList<>();
        counts.entrySet().stream()
                .filter(e -> e.getValue() > 0 && e.getKey().nickname != null)
                .sorted(Map.Entry.<Driver, Integer>comparingByValue(Comparator.reverseOrder()))
                .limit(10)
                .forEach(e -> reply.add(rankRow(counts, e.getKey())));
        return reply;
    }

    /** The v1 driver-task shape (ViewDriverTasks); the address is where the driver goes next. */
    private Map<String, Object> driverTaskView(Task task) {
        boolean pickup = task.status.equals("2") || task.status.equals("3");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", task.driver_task_id);
        row.put("task_id", task.id);
        row.put("domo_id", orderId(task));
        row.put("action", pickup ? "pickup" : task.status.equals("4") ? "dropoff" : "completed");
        row.put("del_date", task.delivery_date + " " + task.delivery_time);
        row.put("price", task.price);
        row.put("preorder", String.valueOf(task.preorder));
        row.put("date_completed", task.date_completed);
        row.put("address", Map.of("address", pickup ? task.pickup.get("pickup_address") : task.dropoff.get("dropoff_address")));
        return row;
    }

    /** The task shape of the unassigned and v2 lists (AvailableTasks). */
    private Map<String, Object> taskView(Task task) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", task.id);
        row.put("prefix", task.prefix);
        row.put("domo_order_id", task.domo_order_id);
        row.put("lets_order_id", task.lets_order_id);
        row.put("source_id", task.source_id);
        row.put("driver_id", task.driver);
        row.put("task_status_id", task.status);
        row.put("preorder", task.preorder);
        row.put("price", task.price);
        row.put("colour_hex", task.colour_hex);
        row.put("sender_name", task.sender.get("sender_name"));
        row.put("pickup_address", task.pickup.get("pickup_address"));
        row.put("dropoff_address", task.dropoff.get("dropoff_address"));
        row.put("pickup_latitude", task.pickup.get("pickup_address_latitude"));
        row.put("pickup_longitude", task.pickup.get("pickup_address_longitude"));
        row.put("dropoff_latitude", task.dropoff.get("dropoff_address_latitude"));
        row.put("dropoff_longitude", task.dropoff.get("dropoff_address_longitude"));
        row.put("delivery_date", task.delivery_date);
        row.put("delivery_time", task.delivery_time);
        return row;
    }

    private static String orderId(Task task) {
        return task.source_id == 1 ? task.domo_order_id : String.valueOf(task.lets_order_id);
    }

    /** An empty list is answered 404, which the app reads as "no task". */
    private static Reply list(List<Task> tasks, java.util.function.Function<Task, Map<String, Object>> view) {
        if (tasks.isEmpty()) {
            return new Reply(404, message("No tasks"));
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        tasks.forEach(t -> rows.add(view.apply(t)));
        return new Reply(200, rows);
    }

    private List<Task> driverTasks(Driver driver, String... statuses) {
        return tasks(t -> driver.user_id.equals(t.driver) && Arrays.asList(statuses).contains(t.status));
    }

    private List<Task> tasks(Predicate<Task> which) {
        List<Task> found = new ArrayList<>();
        for (Task task : data.tasks) {
            if (which.test(task)) {
                found.add(task);
            }
        }
        return found;
    }

    private Task task(Predicate<Task> which) {
        List<Task> found = tasks(which);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The caller is named by user_id, or by driver_id where the request carries the user id so. */
    private Driver caller(JsonObject body) {
        return driver(body.has("user_id") ? str(body, "user_id") : str(body, "driver_id"));
    }

    private Driver driver(String userId) {
        for (Driver driver : data.drivers) {
            if (driver.user_id.equals(userId)) {
                return driver;
            }
        }
        return null;
    }

    private static int[] month(JsonObject body) {
        return new int[]{Integer.parseInt(str(body, "year")), Integer.parseInt(str(body, "month"))};
    }

    private static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private static Map<String, String> message(String text) {
        return Map.of("message", text);
    }

    /** The Pocket link code last issued to the driver with this user id, as printed. */
    public synchronized String pocketCode(String userId) {
        return driver(userId).pocket_code;
    }
}
