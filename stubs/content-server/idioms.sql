-- Schema and sample data of idiomsDB.sqlite, as the app's queries read it. Flags are the text
-- "true"/"false".
CREATE TABLE Categories (_id INTEGER PRIMARY KEY, category TEXT, locked TEXT, unlockCost TEXT);
CREATE TABLE IdiomsTable (_id INTEGER PRIMARY KEY, word_one TEXT, meaning TEXT, category TEXT, isFavorite TEXT, isRecent TEXT);
INSERT INTO Categories (category, locked, unlockCost) VALUES ('Money', 'false', '0');
INSERT INTO Categories (category, locked, unlockCost) VALUES ('Animals', 'false', '0');
INSERT INTO Categories (category, locked, unlockCost) VALUES ('Time', 'false', '0');
INSERT INTO IdiomsTable (word_one, meaning, category, isFavorite, isRecent) VALUES ('Let the cat out of the bag', 'To give away a secret by mistake.', 'Animals', 'false', 'false');
INSERT INTO IdiomsTable (word_one, meaning, category, isFavorite, isRecent) VALUES ('Cost an arm and a leg', 'To be very expensive.', 'Money', 'false', 'false');
INSERT INTO IdiomsTable (word_one, meaning, category, isFavorite, isRecent) VALUES ('Against the clock', 'In a hurry, with a deadline close.', 'Time', 'false', 'false');
INSERT INTO IdiomsTable (word_one, meaning, category, isFavorite, isRecent) VALUES ('Hold your horses', 'Wait a moment and do not rush.', 'Animals', 'false', 'false');
INSERT INTO IdiomsTable (word_one, meaning, category, isFavorite, isRecent) VALUES ('Money talks', 'Wealth gives power and influence.', 'Money', 'false', 'false');
INSERT INTO IdiomsTable (word_one, meaning, category, isFavorite, isRecent) VALUES ('Once in a blue moon', 'Very rarely.', 'Time', 'false', 'false');
INSERT INTO IdiomsTable (word_one, meaning, category, isFavorite, isRecent) VALUES ('A little bird told me', 'I heard it from someone I will not name.', 'Animals', 'false', 'false');
INSERT INTO IdiomsTable (word_one, meaning, category, isFavorite, isRecent) VALUES ('Break the bank', 'To cost more than one can pay.', 'Money', 'false', 'false');
INSERT INTO IdiomsTable (word_one, meaning, category, isFavorite, isRecent) VALUES ('Better late than never', 'Doing something late beats not doing it.', 'Time', 'false', 'false');
INSERT INTO IdiomsTable (word_one, meaning, category, isFavorite, isRecent) VALUES ('Kill two birds with one stone', 'To reach two aims with a single action.', 'Animals', 'false', 'false');
