/*
 * The test entity mapped to orm_item, with one field for each mapping kind. CREATE_TABLE holds
 * matching DDL, including the 'fixed' default that tests read back through the read-only label.
 */
package net.dorrovel.cloudy.db.simpleORM;

import java.math.BigDecimal;
import java.util.Date;

import net.dorrovel.cloudy.db.simpleORM.anno.FieldMapping;
import net.dorrovel.cloudy.db.simpleORM.anno.FieldMapping.Type;
import net.dorrovel.cloudy.db.simpleORM.anno.TableMapping;

/**
 * The annotated class that the tests map, one field of each kind.
 */
@TableMapping("orm_item")
public class Item {
    /** The table of this class, created by the tests when missing. */
    public static final String CREATE_TABLE = "create table if not exists `orm_item` ("
            + "`id` int auto_increment primary key, `item_name` varchar(64), `amount` int,"
            + " `active` boolean, `created` datetime, `rate` double, `price` decimal(10,2),"
            + " `tags` varchar(255), `note` varchar(64), `label` varchar(32) default 'fixed')";

    @FieldMapping(type = Type.ID)
    private int id;
    /**
     * Column item_name differs from the field, while parameters stay :name.
     */
    @FieldMapping("item_name")
    private String name;
    @FieldMapping
    private int amount;
    @FieldMapping
    private boolean active;
    @FieldMapping
    private Date created;
    /**
     * Boxed so that null means unset; a primitive 0.0 would not count as unset and would become a
     * condition.
     */
    @FieldMapping
    private Double rate;
    @FieldMapping
    private BigDecimal price;
    /**
     * Joined and split with ";", so {"x","y"} is stored as "x;y".
     */
    @FieldMapping(type = Type.ARRAY, split = ";")
    private String[] tags;
    /**
     * Written by insert and update even when null.
     */
    @FieldMapping(type = Type.UPDATE_NULL)
    private String note;
    /**
     * Never inserted or updated, but still used as a select and count condition.
     */
    @FieldMapping(type = Type.READ_ONLY)
    private String label;

    public Item() {
    }

    public Item(String name, int amount, String... tags) {
        this.name = name;
        this.amount = amount;
        // A call without tags leaves the field null, so it is neither written nor used as a
        // condition.
        this.tags = tags.length > 0 ? tags : null;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getAmount() { return amount; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public Date getCreated() { return created; }
    public void setCreated(Date created) { this.created = created; }
    public Double getRate() { return rate; }
    public void setRate(Double rate) { this.rate = rate; }
    public BigDecimal getPrice() { return price; }
    public void setPrice(BigDecimal price) { this.price = price; }
    public String[] getTags() { return tags; }
    public String getNote() { return note; }
    public void setNote(String note) { this.note = note; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
}
